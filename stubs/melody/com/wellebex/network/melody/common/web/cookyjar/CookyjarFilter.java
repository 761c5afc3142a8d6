/*
 * Stand-in of the maker's common library (melody), which no registry serves: the cookyjar filter that
 * reads the request's cookies into a Cookyjar (request attribute "cookyjar") for the filters after it.
 */
package com.wellebex.network.melody.common.web.cookyjar;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.GenericFilterBean;

public class CookyjarFilter extends GenericFilterBean {

	private CookyjarConfigure cookyjarConfigure;

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		request.setAttribute("cookyjar",
				new Cookyjar(cookyjarConfigure, (HttpServletRequest) request, (HttpServletResponse) response));
		chain.doFilter(request, response);
	}

	public void setCookyjarConfigure(CookyjarConfigure cookyjarConfigure) {
		this.cookyjarConfigure = cookyjarConfigure;
	}
}
