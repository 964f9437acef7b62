package unnamed;

/**
 * Where {@link ImageSaver} writes: PICTURESAPPDIR = public Pictures/&lt;app name&gt;/.
 */
public enum StorageLocation { PICTURESAPPDIR }
