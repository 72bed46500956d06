/*
 * Keeps an insertion-ordered map of named values and saves it to, or loads it from, one binary
 * file. save() runs a Writer, which writes a tag byte before each value and numbers each array,
 * Color, collection, map and object by first appearance, so a later appearance becomes a REF
 * holding that number. load() runs a Reader that reserves numbers in the same order, before
 * reading an object's contents. Objects are rebuilt in one of four ways: as arrays, as Colors,
 * through an annotated constructor fed with the values from mass(), or through a no-arg
 * constructor followed by adds, puts or field assignments by name.
 */
package sengine.mass;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values saved to one file. The file is big-endian (DataOutputStream): int MAGIC, int
 * VERSION, int entry count, then each entry as a string name and a tagged value. An object met
 * again is written as a reference to its first occurrence, so shared references survive a load.
 */
public class MassFile {
	private static final int MAGIC = 0x4D415353;
	private static final int VERSION = 1;

	/**
	 * Tags NULL to ENUM carry values written in full every time. ARRAY to OBJECT mark values that
	 * receive a reference number.
	 */
	private static final byte NULL = 0, REF = 1, BOOLEAN = 2, BYTE = 3, SHORT = 4, CHAR = 5, INT = 6, LONG = 7, FLOAT = 8,
		DOUBLE = 9, STRING = 10, CLASS = 11, ENUM = 12, ARRAY = 13, COLOR = 14, MASS = 15, COLLECTION = 16, MAP = 17,
		OBJECT = 18;

	/**
	 * Lets CLASS values such as int.class be read back, since Class.forName cannot look up
	 * primitive names.
	 */
	private static final Map<String, Class<?>> primitiveClasses = new LinkedHashMap<>();
	static {
		for (Class<?> type : new Class<?>[] {boolean.class, byte.class, short.class, char.class, int.class, long.class,
			float.class, double.class, void.class})
			primitiveClasses.put(type.getName(), type);
	}

	/**
	 * Entries are saved in the order first added. Adding under an existing name replaces the value
	 * but keeps its position.
	 */
	private final LinkedHashMap<String, Object> entries = new LinkedHashMap<>();

	public void add(String name, Object value) {
		entries.put(name, value);
	}

	public Object get(String name) {
		return entries.get(name);
	}

	public Iterable<String> names() {
		return entries.keySet();
	}

	public void save(FileHandle file) {
		// Written to memory first, so a value that cannot be written leaves the old file as it was.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			final Writer writer = new Writer(new DataOutputStream(bytes));
			writer.out.writeInt(MAGIC);
			writer.out.writeInt(VERSION);
			writer.out.writeInt(entries.size());
			for (Map.Entry<String, Object> e : entries.entrySet()) {
				writer.writeString(e.getKey());
				writer.write(e.getValue());
			}
			writer.out.flush();
		} catch (IOException e) {
			throw new RuntimeException("Unable to write " + file, e);
		}
		// false overwrites the file instead of appending to it.
		file.writeBytes(bytes.toByteArray(), false);
	}

	public void load(FileHandle file) {
		// Entries are cleared first, so a load replaces the map rather than merging into it.
		entries.clear();
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(file.read()))) {
			if (in.readInt() != MAGIC) throw new IOException("Not a mass file");
			final int version = in.readInt();
			if (version != VERSION) throw new IOException("Unknown mass file version " + version);
			// One Reader for the whole file, so a reference in one entry can point into an earlier
			// entry.
			final Reader reader = new Reader(in);
			final int count = in.readInt();
			for (int c = 0; c < count; c++) {
				final String name = reader.readString();
				entries.put(name, reader.read());
			}
		} catch (IOException e) {
			throw new RuntimeException("Unable to read " + file, e);
		}
	}

	/**
	 * Accepts a constructor of any visibility. The Writer calls this only to check, so a type that
	 * cannot be rebuilt is refused at save time.
	 */
	private static Constructor<?> noArgConstructor(Class<?> type) {
		try {
			final Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor;
		} catch (NoSuchMethodException | RuntimeException e) {
			throw new IllegalArgumentException("Cannot serialize " + type.getName() + ": no usable no-arg constructor", e);
		}
	}

	/**
	 * Collects fields from the class and then from each superclass, leaving out static and
	 * transient ones.
	 */
	private static ArrayList<Field> fields(Class<?> type) {
		final ArrayList<Field> fields = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				final int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static class Writer {
		final DataOutputStream out;
		/**
		 * Identity-based, so equal but distinct objects are each written in full. Each value is
		 * the object's order of first appearance.
		 */
		final IdentityHashMap<Object, Integer> refs = new IdentityHashMap<>();

		Writer(DataOutputStream out) {
			this.out = out;
		}

		/**
		 * Writes the UTF-8 byte count and then the bytes, so "é" is written as length 2.
		 */
		void writeString(String s) throws IOException {
			final byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
			out.writeInt(bytes.length);
			out.write(bytes);
		}

		void write(Object value) throws IOException {
			if (value == null) {
				out.writeByte(NULL);
				return;
			}
			final Class<?> type = value.getClass();
			// Boxed primitives, strings, classes and enums are matched here and written by value
			// each time, so they never get a reference number.
			if (type == Boolean.class) {
				out.writeByte(BOOLEAN);
				out.writeBoolean((Boolean)value);
			} else if (type == Byte.class) {
				out.writeByte(BYTE);
				out.writeByte((Byte)value);
			} else if (type == Short.class) {
				out.writeByte(SHORT);
				out.writeShort((Short)value);
			} else if (type == Character.class) {
				out.writeByte(CHAR);
				out.writeChar((Character)value);
			} else if (type == Integer.class) {
				out.writeByte(INT);
				out.writeInt((Integer)value);
			} else if (type == Long.class) {
				out.writeByte(LONG);
				out.writeLong((Long)value);
			} else if (type == Float.class) {
				out.writeByte(FLOAT);
				out.writeFloat((Float)value);
			} else if (type == Double.class) {
				out.writeByte(DOUBLE);
				out.writeDouble((Double)value);
			} else if (type == String.class) {
				out.writeByte(STRING);
				writeString((String)value);
			} else if (value instanceof Class) {
				out.writeByte(CLASS);
				writeString(((Class<?>)value).getName());
			} else if (value instanceof Enum) {
				out.writeByte(ENUM);
				writeString(((Enum<?>)value).getDeclaringClass().getName());
				writeString(((Enum<?>)value).name());
			} else {
				final Integer ref = refs.get(value);
				if (ref != null) {
					out.writeByte(REF);
					out.writeInt(ref);
					return;
				}
				// The number is assigned before the contents are written, so a cycle through an
				// array, collection, map or object ends in a REF to the object being written.
				refs.put(value, refs.size());
				writeObject(value, type);
			}
		}

		private void writeObject(Object value, Class<?> type) throws IOException {
			if (type.isArray()) {
				out.writeByte(ARRAY);
				writeString(type.getName());
				writeArray(value, type.getComponentType());
			} else if (type == Color.class) {
				final Color color = (Color)value;
				out.writeByte(COLOR);
				out.writeFloat(color.r);
				out.writeFloat(color.g);
				out.writeFloat(color.b);
				out.writeFloat(color.a);
			} else if (value instanceof MassSerializable) {
				// The values from mass() are written as the arguments for an @MassConstructor of
				// the same class.
				final Object[] args = ((MassSerializable)value).mass();
				out.writeByte(MASS);
				writeString(type.getName());
				out.writeInt(args.length);
				for (Object arg : args) write(arg);
			} else if (value instanceof Collection) {
				// Called only to check that the type can be rebuilt before anything is written for
				// it.
				noArgConstructor(type);
				final Collection<?> collection = (Collection<?>)value;
				out.writeByte(COLLECTION);
				writeString(type.getName());
				out.writeInt(collection.size());
				for (Object element : collection) write(element);
			} else if (value instanceof Map) {
				noArgConstructor(type);
				final Map<?, ?> map = (Map<?, ?>)value;
				out.writeByte(MAP);
				writeString(type.getName());
				out.writeInt(map.size());
				for (Map.Entry<?, ?> e : map.entrySet()) {
					write(e.getKey());
					write(e.getValue());
				}
			} else {
				noArgConstructor(type);
				final ArrayList<Field> fields = fields(type);
				out.writeByte(OBJECT);
				writeString(type.getName());
				out.writeInt(fields.size());
				try {
					for (Field field : fields) {
						writeString(field.getName());
						write(field.get(value));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalArgumentException("Cannot serialize " + type.getName(), e);
				}
			}
		}

		/**
		 * Writes the length, then the elements. Byte arrays are written raw, and object arrays go
		 * through write() one by one, so nested arrays and shared elements get references too.
		 */
		private void writeArray(Object array, Class<?> component) throws IOException {
			final int length = Array.getLength(array);
			out.writeInt(length);
			if (component == byte.class) out.write((byte[])array);
			else if (component == boolean.class) for (boolean v : (boolean[])array) out.writeBoolean(v);
			else if (component == short.class) for (short v : (short[])array) out.writeShort(v);
			else if (component == char.class) for (char v : (char[])array) out.writeChar(v);
			else if (component == int.class) for (int v : (int[])array) out.writeInt(v);
			else if (component == long.class) for (long v : (long[])array) out.writeLong(v);
			else if (component == float.class) for (float v : (float[])array) out.writeFloat(v);
			else if (component == double.class) for (double v : (double[])array) out.writeDouble(v);
			else for (Object v : (Object[])array) write(v);
		}
	}

	private static class Reader {
		final DataInputStream in;
		/**
		 * Mirrors Writer.refs: the index is the order of first appearance. A null slot belongs to
		 * an object that is still being built.
		 */
		final ArrayList<Object> refs = new ArrayList<>();
		final ClassLoader loader = MassFile.class.getClassLoader();

		Reader(DataInputStream in) {
			this.in = in;
		}

		String readString() throws IOException {
			final byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		}

		Class<?> readClass() throws IOException {
			final String name = readString();
			final Class<?> primitive = primitiveClasses.get(name);
			if (primitive != null) return primitive;
			try {
				// false loads the class without initializing it.
				return Class.forName(name, false, loader);
			} catch (ClassNotFoundException e) {
				throw new IOException("Unknown class " + name, e);
			}
		}

		Object read() throws IOException {
			final byte tag = in.readByte();
			switch (tag) {
				case NULL:
					return null;
				case BOOLEAN:
					return in.readBoolean();
				case BYTE:
					return in.readByte();
				case SHORT:
					return in.readShort();
				case CHAR:
					return in.readChar();
				case INT:
					return in.readInt();
				case LONG:
					return in.readLong();
				case FLOAT:
					return in.readFloat();
				case DOUBLE:
					return in.readDouble();
				case STRING:
					return readString();
				case CLASS:
					return readClass();
				case ENUM:
					return readEnum();
				case REF: {
					final int ref = in.readInt();
					if (ref < 0 || ref >= refs.size()) throw new IOException("Bad reference " + ref);
					final Object value = refs.get(ref);
					// Only a MASS object leaves its slot null while its arguments are read, so an
					// argument that refers back to it cannot be resolved.
					if (value == null) throw new IOException("Cyclic reference to a MassSerializable object");
					return value;
				}
				default:
					return readObject(tag);
			}
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		private Object readEnum() throws IOException {
			return Enum.valueOf((Class<Enum>)readClass(), readString());
		}

		@SuppressWarnings("unchecked")
		private Object readObject(byte tag) throws IOException {
			// The slot is reserved before any content is read, matching the Writer's numbering.
			// Arrays, collections, maps and objects fill the slot before reading their children,
			// so references back to them resolve.
			final int slot = refs.size();
			refs.add(null);
			try {
				switch (tag) {
					case ARRAY: {
						// The class name is the array's own, such as "[I", so the component here
						// is int.
						final Class<?> component = readClass().getComponentType();
						final Object array = Array.newInstance(component, in.readInt());
						refs.set(slot, array);
						readArray(array, component);
						return array;
					}
					case COLOR: {
						final Color color = new Color(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
						refs.set(slot, color);
						return color;
					}
					case MASS: {
						final Class<?> type = readClass();
						final Object[] args = new Object[in.readInt()];
						for (int c = 0; c < args.length; c++) args[c] = read();
						final Object value = massConstructor(type, args).newInstance(args);
						refs.set(slot, value);
						return value;
					}
					case COLLECTION: {
						final Collection<Object> collection = (Collection<Object>)noArgConstructor(readClass()).newInstance();
						refs.set(slot, collection);
						final int size = in.readInt();
						// Elements are added in the order they were written.
						for (int c = 0; c < size; c++) collection.add(read());
						return collection;
					}
					case MAP: {
						final Map<Object, Object> map = (Map<Object, Object>)noArgConstructor(readClass()).newInstance();
						refs.set(slot, map);
						final int size = in.readInt();
						for (int c = 0; c < size; c++) map.put(read(), read());
						return map;
					}
					case OBJECT: {
						final Class<?> type = readClass();
						final Object value = noArgConstructor(type).newInstance();
						refs.set(slot, value);
						final ArrayList<Field> fields = fields(type);
						final int count = in.readInt();
						// Fields are matched by name. A stored name with no matching field is read
						// and dropped, and a field the file lacks keeps its constructor value.
						for (int c = 0; c < count; c++) {
							final String name = readString();
							final Object fieldValue = read();
							for (Field field : fields) {
								if (field.getName().equals(name)) {
									field.set(value, fieldValue);
									break;
								}
							}
						}
						return value;
					}
					default:
						throw new IOException("Unknown tag " + tag);
				}
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				// Reflection failures become IOExceptions, which load() turns into a
				// RuntimeException naming the file.
				throw new IOException("Unable to rebuild object", e);
			}
		}

		private void readArray(Object array, Class<?> component) throws IOException {
			final int length = Array.getLength(array);
			if (component == byte.class) in.readFully((byte[])array);
			else if (component == boolean.class) for (int c = 0; c < length; c++) ((boolean[])array)[c] = in.readBoolean();
			else if (component == short.class) for (int c = 0; c < length; c++) ((short[])array)[c] = in.readShort();
			else if (component == char.class) for (int c = 0; c < length; c++) ((char[])array)[c] = in.readChar();
			else if (component == int.class) for (int c = 0; c < length; c++) ((int[])array)[c] = in.readInt();
			else if (component == long.class) for (int c = 0; c < length; c++) ((long[])array)[c] = in.readLong();
			else if (component == float.class) for (int c = 0; c < length; c++) ((float[])array)[c] = in.readFloat();
			else if (component == double.class) for (int c = 0; c < length; c++) ((double[])array)[c] = in.readDouble();
			else for (int c = 0; c < length; c++) ((Object[])array)[c] = read();
		}
	}

	/**
	 * Picks the first annotated constructor with the same number of parameters in which each
	 * argument fits its parameter: null fits any non-primitive, and any other argument must be an
	 * instance of the boxed parameter type.
	 */
	private static Constructor<?> massConstructor(Class<?> type, Object[] args) {
		for (Constructor<?> constructor : type.getDeclaredConstructors()) {
			if (!constructor.isAnnotationPresent(MassSerializable.MassConstructor.class)) continue;
			final Class<?>[] params = constructor.getParameterTypes();
			if (params.length != args.length) continue;
			boolean matches = true;
			for (int c = 0; c < params.length && matches; c++) {
				if (args[c] == null) matches = !params[c].isPrimitive();
				else matches = boxed(params[c]).isInstance(args[c]);
			}
			if (matches) {
				constructor.setAccessible(true);
				return constructor;
			}
		}
		throw new IllegalArgumentException("No @MassConstructor of " + type.getName() + " takes " + args.length + " such arguments");
	}

	/**
	 * Maps each primitive type to its wrapper so isInstance can test the boxed arguments. double
	 * falls through to the last return.
	 */
	private static Class<?> boxed(Class<?> type) {
		if (!type.isPrimitive()) return type;
		if (type == boolean.class) return Boolean.class;
		if (type == byte.class) return Byte.class;
		if (type == short.class) return Short.class;
		if (type == char.class) return Character.class;
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == float.class) return Float.class;
		return Double.class;
	}
}
