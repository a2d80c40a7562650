package unnamed;

/**************************************************************************************************************
 * class DataSerializationException
 **************************************************************************************************************
 *  An eventual exception for dealing with bad entries or field data in the given dataset 
 **************************************************************************************************************/

public final class DataSerializationException extends DataFormatException
{

    /**
     * Creates the exception with the given detail message
     * 
     * @param exMessage
     */
    public DataSerializationException(String exMessage)
    {
        // The message gets a fixed prefix, so "x" becomes "DataSerializationException:x".
        super(new StringBuffer("DataSerializationException:").append(exMessage).toString());

    }
}
