package app.model;

/** A key and its value, e.g. an order and the transaction number the pay SDK gave it. */
public class ResultData {
    private final String key;
    private final String value;

    private ResultData(Builder builder) {
        key = builder.key;
        value = builder.value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static class Builder {
        private String key;
        private String value;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public ResultData build() {
            return new ResultData(this);
        }
    }
}
