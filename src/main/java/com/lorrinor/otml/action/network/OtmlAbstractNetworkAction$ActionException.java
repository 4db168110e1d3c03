package com.lorrinor.otml.action.network;

	/**
	 * Checked exception carrying only a message and/or cause, with the four standard constructors.
	 */
	public class OtmlAbstractNetworkAction$ActionException extends Exception { 
        private static final long serialVersionUID = -1761928701722556008L;
		
        public OtmlAbstractNetworkAction$ActionException() {
		    super();
		}
		public OtmlAbstractNetworkAction$ActionException(String detailMessage) {
		    super(detailMessage);
		}
		public OtmlAbstractNetworkAction$ActionException(String detailMessage, Throwable throwable) {
		    super(detailMessage, throwable);
		}
		public OtmlAbstractNetworkAction$ActionException(Throwable throwable) {
		    super(throwable);
		} 
	}
