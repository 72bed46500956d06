/*
 * Syntax-tree node that keeps one string of text; the no-argument constructor uses id 0.
 */
package bsh;

public class BSHFormalComment extends SimpleNode
{
	public String text;

	public BSHFormalComment()
	{
		this(0);
	}

	public BSHFormalComment( int id )
	{
		super( id );
	}
}
