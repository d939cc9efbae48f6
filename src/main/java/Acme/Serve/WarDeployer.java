/*
 * Contract with one method, deploy, which receives the Serve instance to act on.
 */
package Acme.Serve;

public interface WarDeployer {

    public void deploy(Serve serve);
    
}
