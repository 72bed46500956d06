/*
 * Holds just the path of a dialogue tree.
 */
package game23.model;

public class IrisModel {
    public String dialogue_tree_path;
}
