package lib;

/**
 * The platform's Thread, run either through a Runnable or by a subclass's run().
 */
public class Thread extends java.lang.Thread {
    public Thread() {
    }

    public Thread(Runnable target) {
        super(target);
    }
}
