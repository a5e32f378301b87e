package ixrano.platform6.bpm;

import ixrano.platform6.core.rest.msg.ResponseMsg;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns an exception thrown by a REST resource into the JSON envelope: retCode is the HTTP status
 * ("500" for an error of the program) and errorDesc the message.
 */
@Provider
public class RestExceptionMapper implements ExceptionMapper<Throwable> {
  private static final Logger logger = LoggerFactory.getLogger(RestExceptionMapper.class);

  @Override
  public Response toResponse(Throwable e) {
    int status = e instanceof WebApplicationException
        ? ((WebApplicationException) e).getResponse().getStatus() : 500;
    if (status == 500) {
      logger.error("REST call failed", e);
    }
    ResponseMsg<Void> msg = new ResponseMsg<Void>();
    msg.setRetCode(String.valueOf(status));
    msg.setErrorDesc(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
    return Response.status(status).type(MediaType.APPLICATION_JSON).entity(msg).build();
  }
}
