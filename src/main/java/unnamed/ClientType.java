package unnamed;

/***************************************************** 
 * class ClientType
 *****************************************************
 * The type definition for indentifying either
 * mobile or web client devices
 *****************************************************/

public final class ClientType {

        // There are two supported types at this point
        private byte code;
        /**
         * Code 0 maps to WEB_SERVER and code 1 to MOBILE_MIDP2_APP, and fromCode returns null for
         * any other code.
         */
        private static ClientType WEB_SERVER = new ClientType((byte) 0);
        public static final ClientType MOBILE_MIDP2_APP = new ClientType((byte) 1);

        /**
         * Returns the numeric code of the client type
         */
        public final byte getCode() {
                return code;
        }

        /**
         * Creates a client type with the given code
         
         * param code - a valid numeric code
         */
        private ClientType(byte code) {

                this.code = code;
        }

        /***
         * Returns a string representation of the object in memory 
         */
        public final String toString() {
                if (this == WEB_SERVER) {
                        return "WEB_SERVER";
                }
                else if (this == MOBILE_MIDP2_APP) {
                        return "MOBILE_MIDP2_APP";
                }
                else {
                        return new Byte(code).toString();
                }
        }

        /**
         * Returns the client type for the given code, null if it is unknown
         
         * param code - a valid code
         */
        public static ClientType fromCode(byte code) {
                if (code == WEB_SERVER.code) {
                        return WEB_SERVER;
                }
                else if (code == MOBILE_MIDP2_APP.code) {
                        return MOBILE_MIDP2_APP;
                }
                else {
                        return null;
                }
        }
}
