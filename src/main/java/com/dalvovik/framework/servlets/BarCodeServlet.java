package com.dalvovik.framework.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BarCodeServlet extends HttpServlet {
	
	private static final long serialVersionUID = 20060808L;

	/**
	 * Overriding service bypasses doGet/doPost dispatch. Nothing is written to the response for
	 * any method.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
	}
	
}
