/*
 * Plain data holder for a store product as the SDK presents it. It carries identifiers, title,
 * prices, display text, description, payload and detail strings, subscription period, group and
 * priority, all set by one constructor and changeable through setters. ExchangedInfo is an
 * immutable nested value describing the in-game currency a purchase converts into, split into paid
 * and free amounts. SubscriptionPeriod names four subscription lengths plus UNKNOWN.
 */
package com.obtarel.lcx.sdk;

import java.math.BigDecimal;

public class Product {

    /**
     * UNKNOWN lets a period be represented when none of the four lengths applies.
     */
    public enum SubscriptionPeriod {
        ONE_MONTH,
        THREE_MONTHS,
        SIX_MONTHS,
        ONE_YEAR,
        UNKNOWN
    }

    /**
     * Its fields are final and it has no setters, so an instance cannot change after construction.
     */
    public static class ExchangedInfo {
        private final String inGameCurrencyName;

        /**
         * The paid and free parts are kept as separate int amounts of the named currency.
         */
        private final int paidAmount;

        private final int freeAmount;

        public ExchangedInfo(String inGameCurrencyName, int paidAmount, int freeAmount) {
            this.inGameCurrencyName = inGameCurrencyName;
            this.paidAmount = paidAmount;
            this.freeAmount = freeAmount;
        }

        public String getInGameCurrencyName() {
            return inGameCurrencyName;
        }

        public int getPaidAmount() {
            return paidAmount;
        }

        public int getFreeAmount() {
            return freeAmount;
        }
    }

    /**
     * 商品ID
     */
    private String productId;

    /**
     * 商品名称
     */
    private String title;

    /**
     * BigDecimal keeps decimal prices exact, which a double would not.
     */
    private BigDecimal price;

    /**
     * Held as a String beside price; this class does not check or derive it.
     */
    private String priceCode;

    private BigDecimal tierPrice;

    /**
     * Stored as the given text, apart from price and tierPrice; nothing in this class derives one
     * value from another.
     */
    private String displayPrice;

    /**
     * 购入后价值转换具体信息
     */
    private ExchangedInfo exchanged;

    /**
     * 商品说明
     */
    private String description;

    /**
     * productPayload and productDetail are opaque strings to this class; they are neither parsed
     * nor validated here.
     */
    private String productPayload;

    private String productDetail;

    /**
     * 订阅商品的期间，单月／每3ヶ月／半年／每年
     */
    private SubscriptionPeriod period;

    /**
     * 商品GroupID
     */
    private String groupId;

    /**
     * 商品的优先度
     */
    private int priority;

    /**
     * Every argument is stored as given with no null or range checks, so a null period or a
     * negative priority, for example, is accepted.
     */
    public Product(String productId,
                   String title,
                   BigDecimal price,
                   String priceCode,
                   BigDecimal tierPrice,
                   String displayPrice,
                   ExchangedInfo exchanged,
                   String description,
                   String productPayload,
                   String productDetail,
                   SubscriptionPeriod period,
                   String groupId,
                   int priority) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.priceCode = priceCode;
        this.tierPrice = tierPrice;
        this.displayPrice = displayPrice;
        this.exchanged = exchanged;
        this.description = description;
        this.productPayload = productPayload;
        this.productDetail = productDetail;
        this.period = period;
        this.groupId = groupId;
        this.priority = priority;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getPriceCode() {
        return priceCode;
    }

    public void setPriceCode(String priceCode) {
        this.priceCode = priceCode;
    }

    public BigDecimal getTierPrice() {
        return tierPrice;
    }

    public void setTierPrice(BigDecimal tierPrice) {
        this.tierPrice = tierPrice;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public ExchangedInfo getExchanged() {
        return exchanged;
    }

    public void setExchanged(ExchangedInfo exchanged) {
        this.exchanged = exchanged;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductPayload() {
        return productPayload;
    }

    public void setProductPayload(String productPayload) {
        this.productPayload = productPayload;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public SubscriptionPeriod getPeriod() {
        return period;
    }

    public void setPeriod(SubscriptionPeriod period) {
        this.period = period;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Priority is a plain int; this class defines no ordering based on it.
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }
}
