package iaik.server.modules.keys;

import java.util.List;

/**
 * Simple CertificateFilter implementation. Constant behaviour is created.
 */
class SimpleCertificateFilter implements CertificateFilter{

	/**
	 * Always presents this value in {@link #accept}.
	 */
	protected boolean accept_;
	
	
	/**
	 * Creates a new SimpleCertificateFilter with constant behaviour.
	 * 
	 * @param accept
	 *            the behaviour of the {@link #accept} method.
	 */
	protected SimpleCertificateFilter(boolean accept) {
		super();
		accept_ = accept;
	}

	/**
	 * @see iaik.server.modules.keys.CertificateFilter#accept(java.util.List)
	 */
	public boolean accept(List certificateChain) {
		// The chain is ignored, even if null; every call returns the value fixed at construction.
		return accept_;
	}

}
