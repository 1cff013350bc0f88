package app.client;

/**
 * Common base class of client components such as ApiClient and LogQueue.
 */
public class BaseComponent {

}
