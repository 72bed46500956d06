package game23.model;

/**
 * Data for restore entries within a namespace. Each entry has a title, subtitle, color, a float
 * threshold, weighted keywords and an action string.
 */
public class RestoRaptorModel {
    public String namespace;
    public RestoreModel[] restores;

    public static class RestoreModel {
        public String title;
        public String subtitle;

        public String color;
        public float threshold;

        public KeywordModel[] keywords;

        public String action;
    }

    /**
     * Each keyword entry carries words, an origin, an action and a float weight.
     */
    public static class KeywordModel {
        public String words;
        public String origin;
        public String action;
        public float weight;
    }
}
