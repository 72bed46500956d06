/*
 * Declares mass(), giving an object's state as an array, and MassConstructor, a runtime-kept
 * constructor marker.
 */
package sengine.mass;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface MassSerializable {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.CONSTRUCTOR)
	@interface MassConstructor {
	}

	Object[] mass();
}
