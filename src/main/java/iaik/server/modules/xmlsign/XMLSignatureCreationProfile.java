/*
 * Declares, as getters only, the settings that steer the creation of one XML signature: which keys
 * may be used and the algorithm for each key, the structure and placement of the signature, its
 * signed properties, the SignedInfo canonicalization and the ID values given to generated
 * elements.
 */
package iaik.server.modules.xmlsign;

import iaik.server.modules.keys.AlgorithmUnavailableException;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.xml.Canonicalization;

import java.util.List;
import java.util.Set;

public interface 
XMLSignatureCreationProfile {
  
  
  Set getKeySet();
  
  /**
   * Takes the key entry as input, so the algorithm name can differ depending on which key signs.
   */
  String getSignatureAlgorithmName(KeyEntryID keyEntryID)
  throws AlgorithmUnavailableException;
  
  String getSignatureStructureType();
  
  List getDataObjectTreatmentList();
  
  XMLSignatureInsertionLocation getSignatureInsertionLocation();
  
  List getSignedProperties();
  
  
  String getSecurityLayerManifestTypeURI();
  
  
  Canonicalization getSignedInfoCanonicalization();
  
  
  boolean isSecurityLayerConform();
  
  
  String getSignatureID();
  
  
  String getSecurityLayerManifestID();
  
  
  String getDsigManifestID();


  public abstract String getSignedPropertiesID();
  
  public abstract boolean getPermitFileURIs();
}

//interface XMLSignatureCreationProfile
//--------------------------------------- END OF FILE
