package com.zeus.analytics.entity;

/**
 * One step of a purchase for the pay events.
 */
public class PayEvent {

    /** The pay steps, in flow order. */
    public enum Event {
        CHECKOUT_ZEUS,
        CHECKOUT_ZEUS_FAILED,
        ORDER_ZEUS,
        ORDER_ZEUS_FAILED,
        ORDER_ZEUS_SUCCESS,
        CHECKOUT_CHANNEL,
        PAY_CANCEL,
        PAY_FAILED,
        CHANNEL_SUCCESS,
        ZEUS_SUCCESS,
        CP_SUCCESS
    }

    /**
     * createPayEventParams takes the event name as its own argument and does not read payEvent.
     */
    private final Event payEvent;
    private final String productId;
    private final String productName;
    private final String price;
    private final String orderId;
    private final String detail;

    /**
     * @param orderId the Zeus order id once there is one, else null
     * @param detail  a failure's code and message, else null
     */
    public PayEvent(Event payEvent, String productId, String productName, String price, String orderId, String detail) {
        this.payEvent = payEvent;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.orderId = orderId;
        this.detail = detail;
    }

    public Event getPayEvent() {
        return payEvent;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDetail() {
        return detail;
    }
}
