/*
 * Builds an immutable config from a RestoRaptorModel.RestoreModel: title, subtitle, a color parsed
 * from its string, threshold and action, plus one Keyword per keyword model, each holding a set of
 * lowercased words. The config's weight is the sum of its keywords' weights.
 */
package game23;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

import game23.model.RestoRaptorModel;

public class RestoreConfig {
    /**
     * Splits on commas and drops the whitespace around each one, so " a , b " gives [a, b]; a
     * blank string makes split return [""], which is turned into an empty array.
     */
    private static String[] splitCSV(String csv) {
        String[] tags = csv.trim().split("\\s*,\\s*");
        if (tags.length == 1 && tags[0].isEmpty())
            return new String[0];
        return tags;
    }

    public static class Keyword {
        public final ObjectSet<String> keywords = new ObjectSet<>();
        public final String action;
        public final String origin;
        public final float weight;

        /**
         * Words are lowercased into a set, so "Cat, cat" leaves a single entry.
         */
        public Keyword(RestoRaptorModel.KeywordModel model) {
            String[] words = splitCSV(model.words);
            for (String word : words)
                keywords.add(word.toLowerCase());
            this.action = model.action;
            this.origin = model.origin;
            this.weight = model.weight;
        }
    }

    public final String title;
    public final String subTitle;
    public final Color color;
    public final Array<Keyword> keywords = new Array<>(Keyword.class);
    public final float weight;
    public final float threshold;
    public final String action;

    public RestoreConfig(RestoRaptorModel.RestoreModel model) {
        title = model.title;
        subTitle = model.subtitle;
        color = Color.valueOf(model.color);
        threshold = model.threshold;
        action = model.action;
        // Summed in list order, so weights 0.5 and 1.5 give 2; with no keywords the weight stays
        // 0.
        float weight = 0;
        for (RestoRaptorModel.KeywordModel keywordModel : model.keywords) {
            Keyword keyword = new Keyword(keywordModel);
            keywords.add(keyword);
            weight += keyword.weight;
        }

        this.weight = weight;
    }
}
