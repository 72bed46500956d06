package bsh;

/**
	A class identifier can be stored in the namespace (global or otherwise).
	It indicates that the name refers to a class (as opposed to a variable
	or method).
*/
public class ClassIdentifier
{
	/**
	 * Left null by the no-argument constructor, so toString() throws until clas is set.
	 */
	Class clas;

	public ClassIdentifier() {}

	public ClassIdentifier( Class clas )
	{
		this.clas = clas;
	}

	public Class getTargetClass()
	{
		return clas;
	}

	public String toString()
	{
		return "Class Identifier: "+clas.getName();
	}
}
