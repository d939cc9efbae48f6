// Stand-in for TJWS's Acme.Serve.Serve, the server type that WarDeployer names: TJWS is not served and nothing runs it.
package Acme.Serve;

public class Serve {
}
