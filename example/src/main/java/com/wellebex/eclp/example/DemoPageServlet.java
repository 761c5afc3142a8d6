/*
 * Prints, as plain text, the demoUserAgent that the request's cookyjar holds. When an all-digit
 * action parameter is given, it also prints whether that agent holds the permission with that id.
 */
package com.wellebex.eclp.example;

import com.wellebex.network.melody.common.web.cookyjar.Cookyjar;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 应用页面: the user's demoUserAgent, and whether it has the permission ?action=
 */
public class DemoPageServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Needs a Cookyjar in the "cookyjar" request attribute; the agent itself may be null, and
		// then it prints as null.
		DemoUserAgent agent = (DemoUserAgent) ((Cookyjar) request.getAttribute("cookyjar")).getObject("demoUserAgent");
		String action = request.getParameter("action");
		// Bad actions get a 400 before any output, so parseInt below only ever sees digits.
		if (action != null && !action.matches("\\d+")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "action is a permission id: " + action);
			return;
		}
		response.setContentType("text/plain;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("demoUserAgent: " + agent);
		if (agent != null && action != null)
			out.println("havePermission(" + action + "): " + agent.havePermission(Integer.parseInt(action)));
	}
}
