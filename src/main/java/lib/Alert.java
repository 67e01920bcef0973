package lib;

/**
 * An alert screen; the game only names the type.
 */
public class Alert {
}
