package com.pritatra.easylife.data.entity.account;

import java.math.BigDecimal;

/**
 * A claimed red envelope. Plain bean, neither Parcelable nor Serializable.
 */
public class RedEnvelopeInfo {
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
