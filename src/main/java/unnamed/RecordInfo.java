/*
 * Immutable pair of a renter id and a chat session id, filled in through Builder and fixed once
 * build() copies them.
 */
package unnamed;

/**
 * Who a recording belongs to: the renter (tenant) id and the chat session id.
 */
public class RecordInfo {

    private final int renterId;
    private final String chatSageId;

    private RecordInfo(Builder builder) {
        this.renterId = builder.renterId;
        this.chatSageId = builder.chatSageId;
    }

    public static class Builder {
        /**
         * Fields never set stay 0 and null; build() checks nothing.
         */
        private int renterId;
        private String chatSageId;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setRenterId(int renterId) {
            this.renterId = renterId;
            return this;
        }

        public Builder setChatSageId(String chatSageId) {
            this.chatSageId = chatSageId;
            return this;
        }

        /**
         * Each call makes a new RecordInfo from the builder's current values, so one builder can
         * make several.
         */
        public RecordInfo build() {
            return new RecordInfo(this);
        }
    }
}
