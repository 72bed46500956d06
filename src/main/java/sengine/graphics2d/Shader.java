package sengine.graphics2d;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ObjectMap;

import sengine.File;
import sengine.Sys;

/**
 * A shader program read from one .glsl file that holds both stages. The file is compiled twice:
 * once with "#define VERTEX" put in front as the vertex shader, once with "#define FRAGMENT" as
 * the fragment shader, so each stage sits in its own section:
 * <pre>
 * #ifdef GL_ES
 * precision mediump float;
 * #endif
 * varying vec2 v_texCoord0;
 * #ifdef VERTEX
 * attribute vec3 a_position;
 * uniform mat4 u_projection;
 * ...
 * void main() { ... }
 * #endif
 * #ifdef FRAGMENT
 * uniform vec4 u_color;
 * ...
 * void main() { ... }
 * #endif
 * </pre>
 * Plain GLSL 1.00/1.20 without a #version line. Attributes are a_position (vec3), a_texCoord0
 * (vec2) and a_normal (vec3). Uniforms go inside the section of the stage that uses them (the
 * stages differ in default precision on GL ES). The engine sets u_projection, u_model, u_color and,
 * for textured materials, u_texture (unit 0) when they are declared.
 * <p>
 * The program is compiled on the first bind (GL thread), and again after a new application (GL
 * context) has started. With recompileShaders set, bind() also recompiles when the file has
 * changed on disk, keeping the old program when the new one fails.
 */
public class Shader {

	private static final String TAG = "Shader";

	public static boolean recompileShaders;

	private static final ObjectMap<String, Shader> loaded = new ObjectMap<>();

	public static Shader load(String path) {
		synchronized (loaded) {
			Shader shader = loaded.get(path);
			if (shader == null) {
				shader = new Shader(path);
				loaded.put(path, shader);
			}
			return shader;
		}
	}

	public final String path;

	private ShaderProgram program;
	private Application programApp;
	private long tLastModified;
	private long tLastChecked;

	private Shader(String path) {
		this.path = path;
	}

	public static ShaderProgram compile(String path, String source) {
		// The defines go first, so the file itself cannot hold a #version line, which GLSL
		// requires before anything else.
		ShaderProgram program = new ShaderProgram("#define VERTEX\n" + source, "#define FRAGMENT\n" + source);
		if (!program.isCompiled()) {
			String log = program.getLog();
			// The failed program is disposed before throwing so its GL objects are released.
			program.dispose();
			throw new RuntimeException("Unable to compile shader " + path + ":\n" + log);
		}
		return program;
	}

	public ShaderProgram bind() {
		// A program from an earlier GL context is invalid; it is dropped without dispose().
		if (programApp != Gdx.app)
			program = null;
		// If compile throws here, program stays null and the next bind tries again.
		if (program == null) {
			FileHandle file = File.open(path);
			tLastModified = file.lastModified();
			program = compile(path, file.readString("UTF-8"));
			programApp = Gdx.app;
		} else if (recompileShaders) {
			long time = System.currentTimeMillis();
			// The disk is checked at most once every 1000 ms.
			if (time - tLastChecked > 1000) {
				tLastChecked = time;
				FileHandle file = File.open(path);
				long modified = file.lastModified();
				if (modified != tLastModified) {
					// The timestamp is updated before compiling, so a failing edit is not retried
					// until the file changes again.
					tLastModified = modified;
					try {
						ShaderProgram recompiled = compile(path, file.readString("UTF-8"));
						// The old program is disposed only once the new one has compiled.
						program.dispose();
						program = recompiled;
						Sys.info(TAG, "Recompiled " + path);
					} catch (RuntimeException e) {
						Sys.error(TAG, "Keeping the previous program of " + path, e);
					}
				}
			}
		}
		program.bind();
		return program;
	}
}
