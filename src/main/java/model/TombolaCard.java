package model;

/**
 * One of the ninety tombola numbers with its meaning: the Italian and Neapolitan text on two
 * lines, and the English text.
 */
public class TombolaCard {
    private final byte number;
    private final String description;
    private final String english;

    public TombolaCard(final byte number, final String description, final String english) {
        this.number = number;
        this.description = description;
        this.english = english;
    }

    /**
     * The number as decimal text, e.g. "7": shown, parsed back and used as utterance id.
     */
    public String getNumber() {
        return String.valueOf(number);
    }

    public String getEnglish() {
        return english;
    }

    /**
     * The Italian line and the Neapolitan line.
     */
    @Override
    public String toString() {
        return description;
    }
}
