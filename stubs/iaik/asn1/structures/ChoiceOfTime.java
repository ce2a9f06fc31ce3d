// Stand-in for the outside package iaik.asn1.structures, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;

import java.util.Date;

import org.bouncycastle.asn1.cms.Time;

/**
 * Time ::= CHOICE { utcTime UTCTime, generalTime GeneralizedTime } (UTCTime up to 2049).
 */
public class ChoiceOfTime {

  private final Date date_;

  public ChoiceOfTime(Date date) {
    date_ = date;
  }

  /**
   * Decodes a UTCTime or GeneralizedTime.
   */
  public ChoiceOfTime(ASN1Object obj) throws CodingException {
    try {
      date_ = Time.getInstance(obj.toASN1Primitive()).getDate();
    } catch (RuntimeException e) {
      throw new CodingException("Invalid time: " + e.getMessage());
    }
  }

  public Date getDate() {
    return date_;
  }

  public ASN1Object toASN1Object() {
    return ASN1Object.create(new Time(date_));
  }
}
