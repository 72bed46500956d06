/*
 * Creates one instance of the class through the first public constructor whose parameter types
 * accept the stored arguments, and caches it. start() watches the class's top-level .java file and
 * replaces the cache when that file changes; stop() ends the watching.
 */
package sengine.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Builds the interface class once, through its public constructor that accepts the arguments, and returns the same
 * instance afterwards. While started with a LiveEditor, a change of the class source under the override folder
 * builds it again.
 */
public class Builder<T> {

	private final Class<? extends T> type;
	private final Object[] args;
	/**
	 * Null until a build succeeds; if instantiate() throws, this stays null and the next build()
	 * tries again.
	 */
	private T built = null;
	private LiveEditor.Source source = null;

	public Builder(Class<? extends T> type, Object... args) {
		this.type = type;
		this.args = args;
	}

	public T build() {
		if (built == null)
			built = instantiate();
		return built;
	}

	public void start() {
		if (LiveEditor.editor == null)
			return;
		if (source == null) {
			String name = type.getName();
			// A nested class such as a.b.Outer$Inner is watched through a/b/Outer.java, the file
			// that holds it.
			int nested = name.indexOf('$');
			if (nested != -1)
				name = name.substring(0, nested);
			source = new LiveEditor.Source(name.replace('.', '/') + ".java") {
				@Override
				protected void changed() {
					// Later build() calls return the new instance; instances already handed out
					// are not replaced.
					built = instantiate();
				}
			};
		}
		source.start();
	}

	public void stop() {
		if (source != null)
			source.stop();
	}

	private T instantiate() {
		// getConstructors() returns constructors in no fixed order, so when several of them accept
		// the arguments, which one runs is not fixed.
		for (Constructor<?> constructor : type.getConstructors()) {
			if (accepts(constructor.getParameterTypes())) {
				try {
					return type.cast(constructor.newInstance(args));
				} catch (InvocationTargetException e) {
					// Reports the constructor's own exception as the cause, not the reflection
					// wrapper.
					throw new RuntimeException("Unable to build " + type.getName(), e.getCause());
				} catch (Throwable e) {
					throw new RuntimeException("Unable to build " + type.getName(), e);
				}
			}
		}
		throw new RuntimeException("No public constructor of " + type.getName() + " accepts the arguments");
	}

	private boolean accepts(Class<?>[] parameters) {
		if (parameters.length != args.length)
			return false;
		for (int c = 0; c < parameters.length; c++) {
			// A null fits any parameter except a primitive. Other arguments are checked against
			// the boxed parameter type, so (3, "a") matches (int, String), but an Integer never
			// matches a long parameter because no widening is done.
			if (args[c] == null) {
				if (parameters[c].isPrimitive())
					return false;
			} else if (!box(parameters[c]).isInstance(args[c]))
				return false;
		}
		return true;
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == float.class)
			return Float.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == long.class)
			return Long.class;
		if (type == double.class)
			return Double.class;
		if (type == char.class)
			return Character.class;
		if (type == short.class)
			return Short.class;
		return Byte.class;
	}
}
