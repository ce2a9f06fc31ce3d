package iaik.server.modules;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Interface wrapping all available reported verification profiles.
 *
 */
public interface SignatureVerificationProfile
{
    /**
     * {@value}. available ESI profiles.
     */
    public static final String LEVEL_B = "B-B";
    
    /**
     * {@value}. available ESI profiles.
     */
    public static final String LEVEL_T = "B-T";
    
    /**
     * {@value}. available ESI profiles.
     */
    public static final String LEVEL_LT = "B-LT";
    
    /**
     * {@value}. available ESI profiles.
     */
    public static final String LEVEL_LTA = "B-LTA";
    
    /**
     * All four levels are upper case, so callers match names by upper-casing them first.
     */
    public static final Set ALL = new HashSet(Arrays.asList(new String[]{
            LEVEL_B, LEVEL_T, LEVEL_LT, LEVEL_LTA}));

    /**
     * @return the ESI Profile this instance represents.
     * <ul>
     * <li>{@link #LEVEL_B}</li>
     * <li>{@link #LEVEL_T}</li>
     * <li>{@link #LEVEL_LT}</li>
     * <li>{@link #LEVEL_LTA}</li>
     * </ul>
     */
    public String getTargetLevel();
}
