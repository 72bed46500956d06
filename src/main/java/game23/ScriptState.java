/*
 * Captures BeanShell interpreter variables into a name-to-value map that can be saved to and
 * loaded from a MassFile, and can later push those values back into an interpreter. pack walks the
 * interpreter's namespace and recurses into scripted objects (This), flattening their variables
 * into dotted names. It skips ignored names and null values, and stores each value under a
 * caller-chosen prefix; unpack strips that prefix when setting values back. mass() serializes both
 * the map and the ignore set, so a restored instance keeps both. get, set, load and save work on
 * the same map directly.
 */
package game23;

import bsh.Interpreter;
import bsh.NameSpace;
import bsh.This;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import sengine.mass.MassFile;
import sengine.mass.MassSerializable;

/**
 * Storage of script variables or objects, in a format suitable for saving to a file.
 */
public class ScriptState implements MassSerializable {

    /** System always-ignored variables. */
    public static String[] DEFAULT_IGNORED_VARS = {"bsh"};

    private final HashMap<String, Object> variables;

    private final HashSet<String> ignoredVariables;



    public ScriptState() {
        this.variables = new HashMap<>();
        this.ignoredVariables = new HashSet<>();
        addIgnoredVariables(DEFAULT_IGNORED_VARS);
    }


    @MassConstructor
    public ScriptState(HashMap<String, Object> variables, HashSet<String> ignoredVariables) {
        this.variables = variables;
        this.ignoredVariables = ignoredVariables;
        // The defaults are added again after deserializing, so "bsh" stays ignored even if the
        // saved set did not hold it.
        addIgnoredVariables(DEFAULT_IGNORED_VARS);
    }

    @Override
    public Object[] mass() {
        return new Object[] {variables, ignoredVariables};
    }

    public void addIgnoredVariables(String... names) {
        ignoredVariables.addAll(Arrays.asList(names));
    }

    /**
     * namespaceName builds up the dotted path during recursion: a scripted object "player" holding
     * "hp" is stored under prefix + "player.hp". Both ignore sets are matched against that full
     * name, so ignoring "player" skips the whole subtree, while ignoring "player.hp" skips only
     * that one value.
     */
    private void pack(Interpreter interpreter, NameSpace namespace, String namespaceName,
            String prefix, List<String> ignoredVariables) {
        String[] names = namespace.getVariableNames();

        for (String name : names) {
            String fullName = namespaceName + name;

            if (this.ignoredVariables.contains(fullName) || ignoredVariables.contains(fullName)) {
                continue;
            }

            try {
                Object value = interpreter.get(fullName);
                // A null value is not stored, and any value already in the map under that name is
                // left unchanged.
                if (value != null) {
                    if (value instanceof This) {
                        pack(interpreter, ((This)value).getNameSpace(),
                            fullName + ".", prefix, ignoredVariables);
                    } else {
                        variables.put(prefix + fullName, value);
                    }
                }
            } catch (Throwable e) {
                throw new RuntimeException("Unable to get value " + fullName, e);
            }
        }
    }

    public void pack(Interpreter interpreter, String prefix, String... ignoredVariables) {
        // A null prefix is treated as empty, so keys are stored under their bare dotted names.
        pack(interpreter, interpreter.getNameSpace(), "", (prefix == null) ? "" : prefix,
            Arrays.asList(ignoredVariables));
    }

    /**
     * Keys that start with the prefix are set with the prefix removed: with prefix "s1.", "s1.x"
     * becomes "x". When unpackAll is true, non-matching keys are set under their full key. An
     * empty prefix matches every key.
     */
    public void unpack(Interpreter interpreter, String prefix, boolean unpackAll) {
        if (prefix == null) prefix = "";

        for (Map.Entry<String, Object> e : variables.entrySet()) {
            try {
                String name = e.getKey();

                if (name.startsWith(prefix)) {
                    name = name.substring(prefix.length());
                } else if (!unpackAll) {
                    continue;
                }

                interpreter.set(name, e.getValue());
            } catch (Throwable error) {
                throw new RuntimeException("Unable to set value " + e.getKey());
            }
        }
    }

    public void clear() {
        this.variables.clear();
    }

    public <T> T get(String name, T defaultValue) {
        Object result = this.variables.get(name);
        if (result == null) {
            return defaultValue;
        } else {
            // The cast is unchecked, so a stored value of another type fails with a
            // ClassCastException at the caller's assignment.
            return (T)result;
        }
    }

    public void set(String name, Object value) {
        this.variables.put(name, value);
    }

    /**
     * Merges into the map, so keys that are absent from the file keep their current values.
     */
    public void load(MassFile file) {
        for (String name : file.names()) {
            this.variables.put(name, file.get(name));
        }
    }

    public void save(MassFile file) {
        for (Map.Entry<String, Object> e : this.variables.entrySet()) {
            String name = e.getKey();
            Object value = e.getValue();
            // Entries with a null name or value are not written.
            if (name == null || value == null) continue;

            file.add(name, value);
        }
    }



}
