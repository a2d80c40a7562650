package unnamed;

public final class InvalidProtocolHeaderException extends SerializationException2 {

	public InvalidProtocolHeaderException(String msg)
	{
		super("InvalidProtocolHeaderException:"+msg);
	}

}
