package lib;

/**
 * A form screen; the game only names the type.
 */
public class Form {
}
