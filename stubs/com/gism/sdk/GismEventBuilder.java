// Stand-in for the Alibaba Gism event builders (not on any registry here): build() gives the event text GismSDK records.
package com.gism.sdk;

public class GismEventBuilder {

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static class PayEventBuilder {
        private final StringBuilder text = new StringBuilder("PURCHASE");

        public PayEventBuilder isPaySuccess(boolean success) {
            text.append(" success=").append(success);
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            text.append(" amount=").append(amount);
            return this;
        }

        public PayEventBuilder contentName(String name) {
            text.append(" content=").append(name);
            return this;
        }

        public PayEventBuilder payChannelName(String channel) {
            text.append(" channel=").append(channel);
            return this;
        }

        public PayEventBuilder moneyType(String type) {
            text.append(" money=").append(type);
            return this;
        }

        public Object build() {
            return text.toString();
        }
    }

    public static class RegisterEventBuilder {
        private final StringBuilder text = new StringBuilder("REGISTER");

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            text.append(" success=").append(success);
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            text.append(" type=").append(type);
            return this;
        }

        public Object build() {
            return text.toString();
        }
    }
}
