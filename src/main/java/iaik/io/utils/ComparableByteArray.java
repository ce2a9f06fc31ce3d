package iaik.io.utils;

import java.util.Arrays;

/**
 * Instances of this can be used to wrap byte arrays which should be compared by content,
 * rather than by reference.
 * 
 */
public class ComparableByteArray implements Comparable
{
    /**
     * Tests two byte arrays for equality.  Identical references, two null references or two references to array
     * instances whose contents are equal are considered equal.
     * @param array1 the first array.
     * @param array2 the seconds array.
     * @return if the arrays are equal or not.
     */
    public static boolean equals(byte[] array1, byte[] array2)
    {
        // Two null references count as equal here, unlike the instance equals, where a null
        // argument is never equal.
        boolean equal = false;
        
        if (array1 == array2)
        {
            // Handles array1 == array2 == null and refs to same array
            equal = true;
        }
        else if (array1 == null || array2 == null)
        {
            // Handles that one array was null while the other wasn't 
            equal = false;
        }
        else
        {
            // Compare contents
            equal = Arrays.equals(array1, array2);
        }
        
        return equal;
    }
    
    /** The byte array wrapped by this instance. */
    protected byte[] array_;
    
    /**
     * Constructor. 
     * @param array ref to array this will hold.
     */
    public ComparableByteArray(byte[] array)
    {
        // Rejecting null lets equals, hashCode and compareTo read array_ without checks.
        if (array == null)
        {
            throw new NullPointerException("Argument \"array\" must not be null.");
        }
        
        // The array is kept by reference. Changing its contents while the wrapper is a map key or
        // set member changes its hash and ordering.
        array_ = array;
    }

    /**
     * Deep-compares byte arrays.  References to the same array are considered equal;
     * arrays with equal contents are also considered equal; arrays beeing null is not equal.
     * @param otherObject object to compare this with.
     * @return if they are equal, or not.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object otherObject)
    {
        boolean equal = false;
        
        if (otherObject instanceof ComparableByteArray)
        {
            ComparableByteArray other = (ComparableByteArray)otherObject;
            
            equal = (this == other) || Arrays.equals(array_, other.array_);
        }
        
        return equal;
    }
    
    /**
     * Retruns the byte array wrapped by this instance.
     * @return ref to byte array.
     */
    public byte[] getArray()
    {
        return array_;
    }
    
    /**
     * Must return the same value for two identical arrays.
     * @return the key value.
     */
    public int hashCode()
    {
        int hash = 0;
        if (array_ != null)
        {
            // Only the first four bytes are hashed, so arrays sharing those bytes collide. Equal
            // contents always share them, which keeps hashCode consistent with equals.
            for (int i = 0; i<4 && i<array_.length; i++)
            {
                // Each byte goes into its own byte lane, so {0x01,0x02,0x03,0x04,0x05} hashes to
                // 0x04030201. Since i < 4, i%4 is just i.
                hash ^= (0xff & array_[i])<<((i%4)<<3)  ;
            }
        }
        return hash;
    }
    
    /**
     * Byte-wise comparison of two arrays. Makes no difference in what len each array is, but shorter
     * arrays are "first".  If the shortest array is the beginning of the longest it'll be considered 
     * "first".
     * @param otherObject object to compare this with, must be a ComparableByteArray.
     * @return 0 if equal, -1 if this is "first" and 1 if this is "second".
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object otherObject)
    {
        // A non-ComparableByteArray argument throws ClassCastException, and null throws
        // NullPointerException.
        ComparableByteArray other = (ComparableByteArray)otherObject;
        
        byte thisByte;
        byte otherByte;
        int discriminant = 0;
        
        for (int i = 0; i < array_.length && i < other.array_.length; i++)
        {
            thisByte = array_[i];
            otherByte = other.array_[i];
            
            // Bytes compare as signed Java values, so 0x80 (-128) sorts before 0x01.
            if (thisByte < otherByte)
            {
                discriminant = -1;
                break;
            }
            else if (thisByte > otherByte)
            {
                discriminant = 1;
                break;
            }
        }
        
        // Example: {1,2} against {1,2,0} gives -1, and {1,2} against {1,2} gives 0.
        if (discriminant == 0)
        {
            // Common prefix is equal, so the shorter array comes first
            
            if (array_.length < other.array_.length)
            {
                discriminant = -1;
            }
            else if (other.array_.length < array_.length)
            {
                discriminant = 1;
            }
        }
        
        return discriminant;
    }
}
