package iaik.server.modules;

/**
 * Result of an AdES forms verification, reporting the valid and the complete form.
 */
public interface AdESFormVerificationResult extends AdESVerificationResult
{
    /**
     * Must return the short string representing the valid form.<br>
     * Format of this string is: <br>
     * <code>|{format_name};{profile};{form}...|</code><br><br>
     * <code>format_name ::= "ades/caddes" | "CMS" | "XML" | "PDF" | "OOXML"</code><br>
     * <code>profile ::= "B-B" | "B-T" | "B-LT" | "B-LTA"</code><br>
     * <code>form ::= "CAdES-B-B" | "CAdES-B-T" | "CAdES-B-LT" | "CAdES-B-LTA"
     *                 | "CAdES-XL" | "CAdES-A" | "CAdES-C" | "CAdES-E" | "CAdES-X" | "BES" | "EPES"
     *                 | "PAdES-B-B" | "PAdES-B-T" | "PAdES-B-LT" | "PAdES-B-LTA"
     *                 | "PAdES-LT1" | "PAdES-LT2" | "XAdES-B-B" | "XAdES-B-T" | "XAdES-B-LT" | "XAdES-B-LTA"
     *                 | "XAdES-C" | "XAdES-X" | "XAdES-X-L" | "XAdES-A</code><br>
     * @return the short string representing the valid form.
     */
    String getValidForm();
    
    /**
     * Must return the short string representing the complete form.<br>
     * Format of this string is: <br>
     * <code>|{format_name};{profile};{form}...|</code><br><br>
     * <code>format_name ::= "ades/caddes" | "CMS" | "XML" | "PDF" | "OOXML"</code><br>
     * <code>profile ::= "B-B" | "B-T" | "B-LT" | "B-LTA"</code><br>
     * <code>form ::= "CAdES-B-B" | "CAdES-B-T" | "CAdES-B-LT" | "CAdES-B-LTA"
     *                 | "CAdES-XL" | "CAdES-A" | "CAdES-C" | "CAdES-E" | "CAdES-X" | "BES" | "EPES"
     *                 | "PAdES-B-B" | "PAdES-B-T" | "PAdES-B-LT" | "PAdES-B-LTA"
     *                 | "PAdES-LT1" | "PAdES-LT2" | "XAdES-B-B" | "XAdES-B-T" | "XAdES-B-LT" | "XAdES-B-LTA"
     *                 | "XAdES-C" | "XAdES-X" | "XAdES-X-L" | "XAdES-A</code><br>
     * @return the short string representing the complete form.
     */
    String getCompleteForm();    
}
