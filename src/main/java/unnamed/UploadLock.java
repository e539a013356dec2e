package unnamed;

/**
 * Lock object held by UploadManager2.
 */
public class UploadLock {
}
