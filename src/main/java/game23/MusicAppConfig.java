package game23;

import game23.model.MusicAppModel;
import game23.model.MusicModel;

import sengine.File;
import sengine.graphics2d.Sprite;
import sengine.materials.SimpleMaterial;

public class MusicAppConfig {

    public static class MusicConfig {

        public final String title;
        public final String artist;
        public final String album;
        public final String filename;
        public final float duration;

        public final Sprite cover;
        public final Sprite thumbnail;

        public MusicConfig(MusicModel model, String squareConfig) {
            title = model.name;
            artist = model.artist;
            album = model.album;
            filename = model.filename;
            duration = model.duration;
            // A null or empty cover name means no cover and no thumbnail, so the playlist row
            // keeps its template preview.
            cover = (model.coverFilename == null || model.coverFilename.isEmpty()
                 ? null : Sprite.load(model.coverFilename));
            if (cover == null) thumbnail = null;
            else {
                String [] paths = File.splitExtension(model.coverFilename);
                if (paths[1] == null) throw new RuntimeException("Filenames must have extension");
                // For example, if the cover name splits into "covers/a" and "png", the thumbnail
                // name becomes "covers/a.square.png".
                final String thumbnailSquareFilename = paths[0]
                        + THUMBNAIL_SQUARE_EXTENSION + "." + paths[1];
                Sprite sprite = Sprite.load(thumbnailSquareFilename, false);
                if (sprite == null) {
                    final SimpleMaterial.CompileConfig config
                            = SimpleMaterial.CompileConfig.load(squareConfig);
                    sprite = new Sprite(new SimpleMaterial(thumbnailSquareFilename,
                            model.coverFilename, config));
                    // The sprite is saved under the same name that the load above tries first, so
                    // later runs can load it rather than compile it again.
                    sprite.save(thumbnailSquareFilename);
                }
                thumbnail = sprite;
            }
        }

    }

    public static final String THUMBNAIL_SQUARE_EXTENSION = ".square";

    public final MusicConfig [] music;

    public MusicAppConfig(MusicAppModel model) {
        // The entries keep the model's order, and every track uses the same square config.
        music = new MusicConfig[model.music.length];
        for (int c = 0; c < music.length; c++)
            music[c] = new MusicConfig(model.music[c], model.square_config);
    }

}
