package atg.svc.example;

import atg.nucleus.Nucleus;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.LocaleToCharsetMapper;
import atg.servlet.ServletUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Plays the platform's request pipeline: wraps the request and the response as the platform's,
 * makes the request the current one, and sets the response charset that the charset mapper
 * finds for the request.
 */
public class PipelineFilter implements Filter {

  @Override
  public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain) throws IOException, ServletException {
    DynamoHttpServletRequest request = new DynamoHttpServletRequest((HttpServletRequest) pRequest);
    DynamoHttpServletResponse response = new DynamoHttpServletResponse((HttpServletResponse) pResponse);
    LocaleToCharsetMapper mapper = (LocaleToCharsetMapper) Nucleus.getGlobalNucleus().resolveName(ExampleComponents.CHARSET_MAPPER);
    response.setCharacterEncoding(mapper.findCharset(request, request.getLocale()));
    ServletUtil.setCurrentRequest(request);
    try {
      pChain.doFilter(request, response);
    } finally {
      ServletUtil.setCurrentRequest(null);
    }
  }
}
