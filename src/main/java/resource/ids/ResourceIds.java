package resource.ids;

/**
 * String resource ids used by the application.
 */
public final class ResourceIds {

    /**
     * These are plain int constants; nothing here ties them to the generated R class.
     */
    public static final int firstResourceId = 2131951621;
    public static final int secondResourceId = 2131952142;
    public static final int thirdResourceId = 2131952154;
    public static final int fourthResourceId = 2131952155;

}
