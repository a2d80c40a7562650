package unnamed;

public final class InvalidEntityHeaderException extends SerializationException2 {

	public InvalidEntityHeaderException(String msg)
	{
		super("InvalidEntityHeaderException:"+msg);
	}

}
