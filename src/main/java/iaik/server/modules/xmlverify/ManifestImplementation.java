/*
 * Base for manifest objects. It turns each Reference of an XML signature manifest into a
 * ReferenceDataImplementation, numbered from 1 in document order, and keeps that list with the
 * ReferenceInfo of the reference that points at the manifest. Subclasses can replace either value
 * through the protected setters, which reject null, although the constructor accepts a null
 * referring reference. toString prints the reference count, the entries and the referring
 * reference's index.
 */
package iaik.server.modules.xmlverify;

import iaik.logging.Log;
import iaik.server.modules.xmlsign.Utility;
import iaik.servertools.Constants;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.crypto.dsig.Reference;

/** 
 * INTERNAL
 */
abstract class ManifestImplementation 
{
	
	
	protected ReferenceInfo referringReferenceInfo_;
	protected List referenceDataList_;
	
	
	protected final static String DATA_DELIMITER_LINE = "................................................................................";
	
	
	protected ManifestImplementation(
		ReferenceInfo referringReferenceInfo,
		javax.xml.crypto.dsig.Manifest xsectManifest,
                Log log
	)
    throws ReferenceException
	{
		// A null manifest is allowed only when this object is a
		// SecurityLayerManifestImplementation.
		if (	(xsectManifest == null)
				&&	(!(this instanceof SecurityLayerManifestImplementation))
			)
			throw new NullPointerException(
				"Argument \"xsectManifest\" must not be null."
			);
		referringReferenceInfo_ = referringReferenceInfo;
		// A Security-Layer manifest may come without one, and then starts with no references.
		List references = (xsectManifest == null) ? new Vector() : xsectManifest.getReferences();
                int numOfReferences = references.size();
		// Presized to the reference count. The list is built fully before the field is assigned.
		List referenceDataList = new Vector(numOfReferences);
		Iterator it = references.iterator();
		// Numbering starts at 1, so the third Reference in the manifest gets index 3.
		int i=1;
		while (it.hasNext()) {
			ReferenceDataImplementation referenceData =	new ReferenceDataImplementation(
				(Reference)it.next(),i,log);
			referenceDataList.add(referenceData);
			i++;
		} // end while()
		referenceDataList_ = referenceDataList;
	} // end ManifestImplementation(ReferenceInfo, Manifest, Log)

	
	/**
	 * @see iaik.server.modules.xmlverify.Manifest#getReferenceDataList()
	 */
	public List getReferenceDataList()
	{
		return referenceDataList_;
	} // end getReferenceDataList()


	protected void setReferenceDataList(List referenceDataList)
	{
		if (referenceDataList == null)
			throw new NullPointerException(
				"Argument \"referenceDataList\" must not be null."
			);
		referenceDataList_ = referenceDataList;
	} // end setReferenceDataList(List)

	
	/**
	 * @see iaik.server.modules.xmlverify.Manifest#getReferringReferenceInfo()
	 */
	public ReferenceInfo getReferringReferenceInfo()
	{
		return referringReferenceInfo_;
	} // end getReferringReferenceInfo()


	protected void setReferringReferenceInfo(
		ReferenceInfo referringReferenceInfo
	)
	{
		if (referringReferenceInfo == null)
			throw new NullPointerException(
				"Argument \"referringReferenceInfo\" must not be null."
			);
		referringReferenceInfo_ = referringReferenceInfo;
	} // end setReferringReferenceInfo(ReferenceInfo)


	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer(256);
		// Never null here, because the constructor always assigns a list and the setter rejects
		// null.
		buffer.append(referenceDataList_.size());
		buffer.append(" references: ");
		buffer.append(Constants.LINE_SEPARATOR);
		Utility.appendList(buffer, referenceDataList_);
		buffer.append(Constants.LINE_SEPARATOR);
		buffer.append("referring reference: ");
		// Prints "null" when no referring reference was given, since a null String appends as that
		// text.
		buffer.append(
			(referringReferenceInfo_ != null ?
				Integer.toString(referringReferenceInfo_.getReferenceIndex()) : null)
		);
		return buffer.toString();
	} // end toString()


} // end class ManifestImplementation
