/*
 * Abstract material setting that configures a MaterialConfiguration or copies another attribute.
 */
package sengine.graphics2d;

public abstract class MaterialAttribute {
	
	protected abstract void configure(MaterialConfiguration configuration);
	
	protected abstract void copy(MaterialAttribute source);
	
}
