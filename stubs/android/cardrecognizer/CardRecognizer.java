package cardrecognizer;

/**
 * Stand-in for a payment card recognizer; none is served as a package. It finds no card.
 */
public final class CardRecognizer {

    private CardRecognizer() {
    }

    /**
     * @return the number of the card seen in the camera frame (NV21), or null when there is none
     */
    public static String recognize(byte[] yuv, int width, int height) {
        return null;
    }
}
