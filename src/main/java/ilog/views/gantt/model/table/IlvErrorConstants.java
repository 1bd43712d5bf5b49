package ilog.views.gantt.model.table;

/**
 * Interface holding the constants for the error messages.
 */
interface IlvErrorConstants {
    /**
     * Exception for mapping problems, holding the property that could
     * not be mapped.
     */
    static class MappingException extends RuntimeException {
        /**
         * Null when the message-only constructor is used; otherwise it is the property name
         * reported by the failed mapping.
         */
        String propertyName;

        /**
         * A constructor for an exception with a detail message
         * @param message the detail message
         */
        public MappingException(String message) {
            super(message);
        }

        /**
         * A constructor for an exception with a detail message and the
         * name of the property that failed to be mapped
         * @param message the detail message
         * @param propertyName the name of the property that failed to be mapped
         */
        public MappingException(String message, String propertyName) {
            // The message-only constructor runs first, and the property name is assigned after it.
            this(message);
            this.propertyName = propertyName;
        }
    }


    /**
     * Message for activity mapping problems.
     */
    public final static String ACTIVITY_MAPPER_ERROR =
        "IlvTableModeAdapter for activities is not correctly configured";

    /**
     * Message for resource mapping problems.
     */
    public final static String RESOURCE_MAPPER_ERROR =
        "IlvTableModeAdapter for resources is not correctly configured";

    /**
     * Message for constraint mapping problems.
     */
    public final static String CONSTRAINT_MAPPER_ERROR =
        "IlvTableModeAdapter for constraints is not correctly configured";

    /**
     * Message for reservation mapping problems.
     */
    public final static String RESERVATION_MAPPER_ERROR =
        "IlvTableModeAdapter for reservations is not correctly configured";
}
