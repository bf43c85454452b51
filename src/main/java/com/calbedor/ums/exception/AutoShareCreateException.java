/*
 * Checked exception that carries a message; the no-argument form supplies a fixed default text.
 */
package com.calbedor.ums.exception;

public class AutoShareCreateException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public AutoShareCreateException(){
		super("AutoShareWriteException");
	}
	public AutoShareCreateException(String message){
		super(message) ;
	}

}
