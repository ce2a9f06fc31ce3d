/*
 * Maps an attribute type ObjectID to the name of an IaikProperty class and creates that class by
 * reflection, initialised with the type and values. The map is filled when the single shared
 * instance is first built, and unmapped types fall back to a default class.
 */
package iaik.server.modules.cmsverify;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

import java.util.HashMap;

public class PropertyFactory {

  protected static PropertyFactory _factory;

  protected static HashMap _propertyMap = new HashMap();

  protected static String _defaultProperty = "iaik.server.modules.cmsverify.DefaultPropertyIaikImpl";

  private PropertyFactory () {
    _propertyMap.put(iaik.asn1.ObjectID.signingTime, "iaik.server.modules.cmsverify.SigningTimeIaikImpl");
  }

  public static PropertyFactory getInstance () {
    if (_factory == null) {
      _factory = new PropertyFactory();
    }

    return _factory;
  }

  public Property getProperty (iaik.asn1.ObjectID type, ASN1Object[] value) throws CMSSignatureVerificationException {
    String className = (String) _propertyMap.get(type);
    if (className == null) {
      className = _defaultProperty;
    }

    try {
      // The class needs a public no-argument constructor. Any failure, including a class that is
      // not an IaikProperty, becomes a CMSSignatureVerificationException that names the class.
      IaikProperty iaikProperty = (IaikProperty) Class.forName(className).newInstance();
      iaikProperty.init(type, value);

      return iaikProperty;
    } catch (Exception ex) {
      throw new CMSSignatureVerificationException("could not generate property: " + className, ex, null);
    }

  }

}
