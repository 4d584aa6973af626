package unnamed;

/**
 * An SMS payment order, filled by PaymentCodes.createOrder.
 */
public final class SmsOrder {
    /**
     * A plain holder: each field is null or 0 until createOrder fills it.
     */
    public String dest;
    public String code;
    public int channel;
    public String description;
    public int sendCount;
    public String freeDest;
    public String freeCode;
}
