package bsh;

public class BSHPrimitiveType extends SimpleNode
{
	/**
	 * The primitive class this node stands for; read through getType().
	 */
	public Class type;	// why the indirection?  this is not a binary node?

	public BSHPrimitiveType()
	{
		this(0);
	}

	BSHPrimitiveType( int id )
	{
		super(id);
	}

	public Class getType()
	{
		return type;
	}
}
