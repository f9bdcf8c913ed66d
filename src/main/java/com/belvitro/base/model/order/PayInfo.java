package com.belvitro.base.model.order;

/**
 * What the server returns to start paying an order; only the part for the chosen pay type is
 * filled: Alipay order string, WeChat Pay request, WaliPay / LianLian pay pages, the Ocean Payment
 * page, or the Braintree drop-in settings with the currency.
 */
public class PayInfo {

    private String aliPayStr;
    private WCPayInfo weChatResponse;
    private PageResponse wlpayResponse;
    private PageResponse commonResponse;
    // The Ocean Payment page (its HTML or address) shown by OceanPayWebActivity.
    private String oceanpayResponse;
    private BraintreeResponse braintreeResponse;
    private String currencyCode;

    public String getAliPayStr() {
        return aliPayStr;
    }

    public WCPayInfo getWeChatResponse() {
        return weChatResponse;
    }

    public PageResponse getWlpayResponse() {
        return wlpayResponse;
    }

    public PageResponse getCommonResponse() {
        return commonResponse;
    }

    public String getOceanpayResponse() {
        return oceanpayResponse;
    }

    public BraintreeResponse getBraintreeResponse() {
        return braintreeResponse;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * The fields of a WeChat Pay PayReq.
     */
    public static class WCPayInfo {

        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;
        private String sign;
        private String signType;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getSign() {
            return sign;
        }

        public String getSignType() {
            return signType;
        }
    }

    /**
     * A web pay page: where to pay, and the address the page returns to when done (returnUrl) or
     * cancelled (payCancelReturnUrl).
     */
    public static class PageResponse {

        private String paymentUrl;
        private String returnUrl;
        private String payCancelReturnUrl;

        public String getPaymentUrl() {
            return paymentUrl;
        }

        public String getReturnUrl() {
            return returnUrl;
        }

        public String getPayCancelReturnUrl() {
            return payCancelReturnUrl;
        }
    }

    /**
     * Braintree drop-in settings: the client token, the merchant account and the amount to pay.
     */
    public static class BraintreeResponse {

        private String braintreeToken;
        private String merchantAccountId;
        private String amount;

        public String getBraintreeToken() {
            return braintreeToken;
        }

        public String getMerchantAccountId() {
            return merchantAccountId;
        }

        public String getAmount() {
            return amount;
        }
    }
}
