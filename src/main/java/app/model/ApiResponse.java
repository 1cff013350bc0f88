package app.model;

/**
 * Optional parameters of an entry request; callers pass null for none.
 */
public class ApiResponse {

}
