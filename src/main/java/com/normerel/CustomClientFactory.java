/*
 * Builds the OkHttp client that the React Native network module uses, pinning a fixed set of
 * public-key SHA-256 hashes to each of eleven host patterns. The host patterns are held in static
 * fields and read only by createNewNetworkModuleClient, which first builds a CertificatePinner
 * from them and then wraps it in a client builder. That builder also gets zero timeouts and
 * React's cookie jar, and the TLS 1.2 helper is applied before build. Hosts that are not listed
 * are not pinned.
 */
package com.normerel;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/** ClientFactory for the React Native network module that pins the certificates of the app's hosts */
public class CustomClientFactory implements OkHttpClientFactory {

    /**
     * Host patterns handed to CertificatePinner.add. A plain name matches only that exact host. A
     * pattern starting with "*." matches one extra leading label, so "*.custhelp.com" matches
     * "a.custhelp.com" but neither "custhelp.com" nor "a.b.custhelp.com".
     */
    private static String apiHml = "service-staging.example";
    private static String hmlTransbordoPasarelaNew = "handoff-qa.example";//hml
    private static String hmlTransbordoPasarelaNewPre = "handoff-preprod.example";
    private static String grupoTelefonica = "*.custhelp.com";
    private static String oamHml = "auth-staging.example";
    private static String novaStackHml = "frontend-staging.example";
    private static String vivoValoriza = "*.rewards.example";//Prod
    /**
     * Holds the same host string as hmlTransbordoPasarelaNew, so the pins added under both fields
     * form one combined set for that single host.
     */
    private static String hmlTransbordoPasarela = "handoff-qa.example";//hml
    private static String apiProd = "service.example";
    private static String prodTransbordoPasarela = "handoff.example";
    private static String novaStackProd = "frontend.example";

    /**
     * Builds a new pinner and client on every call, with nothing cached between calls, so pin
     * changes here take effect for each client created afterwards.
     */
    @Override
    public OkHttpClient createNewNetworkModuleClient() {

        // Multiple add calls for one pattern form a set of alternatives. A TLS connection to that
        // host is accepted when any certificate in its verified chain has a public key whose
        // SHA-256 hash equals one of the pins for that pattern. When none match, the connection
        // fails with SSLPeerUnverifiedException. Several hashes appear under more than one host,
        // which lets a key shared across hosts satisfy each of those hosts' pins.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                //certificados para a API de produção
                .add(apiProd, "sha256/rMWUtEWNdELTedJ+Eal4fCjGpve7kWVU+FWkqEg+RaU=")
                .add(apiProd, "sha256/hETpgVvaLC0bvcGG3t0cuqiHvr4XyP2MTwCiqhgRWwU=")
                .add(apiProd, "sha256/cGuxAXyFXFkWm61cF4HPWX8S0srS9j0aSqN0k4AP+4A=")
                .add(apiProd, "sha256/n4hPh1++cZ1/HhBEXgVLb4cMasXrpcGdfflLGDMr8hI=")
                //certificados para a API de homologação
                .add(apiHml, "sha256/jtH0CF1ZXccYFlnesoCBQBGI2eqmtvOMfa1SaYNtRpI=")
                .add(apiHml, "sha256/hETpgVvaLC0bvcGG3t0cuqiHvr4XyP2MTwCiqhgRWwU=")
                .add(apiHml, "sha256/cGuxAXyFXFkWm61cF4HPWX8S0srS9j0aSqN0k4AP+4A=")
                .add(apiHml, "sha256/n4hPh1++cZ1/HhBEXgVLb4cMasXrpcGdfflLGDMr8hI=")
                //certificado para a autenticação de homologação
                .add(oamHml, "sha256/fadDtDUZQZr1GzvUfXQH+VBSSz8yPT94QywWZfgit1w=")
                .add(oamHml, "sha256/IQBnNBEiFuhj+8x6X8XLgh01V9Ic5/V3IRQLNFFc7v4=")
                .add(oamHml, "sha256/cGuxAXyFXFkWm61cF4HPWX8S0srS9j0aSqN0k4AP+4A=")
                .add(oamHml, "sha256/n4hPh1++cZ1/HhBEXgVLb4cMasXrpcGdfflLGDMr8hI=")
                //certificado para o transbordo de pré-produção
                .add(hmlTransbordoPasarelaNewPre, "sha256/MJc43i47YfipXLtVnRrhKEGNI/Qke5gw9SrvvzwaJaM=")
                .add(hmlTransbordoPasarelaNewPre, "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=")
                .add(hmlTransbordoPasarelaNewPre, "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=")
                //certificados para o transbordo de homologação
                .add(hmlTransbordoPasarelaNew, "sha256/fCYCTKv5R7O51WlirTNJ6LoIxbOipVFyNGBLCsG7unk=")
                .add(hmlTransbordoPasarelaNew, "sha256/zUIraRNo+4JoAYA7ROeWjARtIoN4rIEbCpfCRQT6N6A=")
                .add(hmlTransbordoPasarelaNew, "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=")
                //certificados para o transbordo de homologação
                .add(hmlTransbordoPasarela, "sha256/EkMbMeEMF887gQKDMLpOgCZre6M1BSFwAxiGT/KaCXw=")
                .add(hmlTransbordoPasarela, "sha256/5kJvNEMw0KjrCAu7eXY5HZdvyCS13BbA0VJG1RSP91w=")
                .add(hmlTransbordoPasarela, "sha256/FkD/qczhGIhBb5UGpVI33lcwgJ33FWSWE5qDDVOmygE=")
                .add(hmlTransbordoPasarela, "sha256/SDG5orEv8iX6MNenIAxa8nQFNpROB/6+llsZdXHZNqs=")
                .add(hmlTransbordoPasarela, "sha256/n4hPh1++cZ1/HhBEXgVLb4cMasXrpcGdfflLGDMr8hI=")
                //certificados para o transbordo de produção
                .add(prodTransbordoPasarela, "sha256/z7KiJIWTxu29S+2R9zFyDvCIDR1VTgb3BGswt0tmvaE=")
                .add(prodTransbordoPasarela, "sha256/IIPlVr0XjqOiklPH37MaWE7mc+z/v5ArK3qgTIUQqF0=")
                .add(prodTransbordoPasarela, "sha256/SDG5orEv8iX6MNenIAxa8nQFNpROB/6+llsZdXHZNqs=")
                .add(prodTransbordoPasarela, "sha256/n4hPh1++cZ1/HhBEXgVLb4cMasXrpcGdfflLGDMr8hI=")
                //certificado para a Homologação da nova Stack
                .add(novaStackHml, "sha256/jzbKRd4tfDfz2rAcIMGr9G14ttBMwhQd3V7PSVGE2K4=")
                .add(novaStackHml, "sha256/Wi4/2NCNBqGKY3vxtYTrMy9ARVbGG5wJKckDXoo1gvI=")
                .add(novaStackHml, "sha256/n4hPh1++cZ1/HhBEXgVLb4cMasXrpcGdfflLGDMr8hI=")
                //certificado para a Producao da nova Stack
                .add(novaStackProd, "sha256/TenIqxAnUCVvvS42zlvwVsMnj/HjsMxuwQYbHfckHBI=")
                .add(novaStackProd, "sha256/hETpgVvaLC0bvcGG3t0cuqiHvr4XyP2MTwCiqhgRWwU=")
                .add(novaStackProd, "sha256/cGuxAXyFXFkWm61cF4HPWX8S0srS9j0aSqN0k4AP+4A=")
                .add(novaStackProd, "sha256/n4hPh1++cZ1/HhBEXgVLb4cMasXrpcGdfflLGDMr8hI=")
                //certificado para o programa de pontos
                .add(vivoValoriza, "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=")
                .add(vivoValoriza, "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4=")
                .add(vivoValoriza, "sha256/XyUMyGXqAKdrwKD1gHXPUs23MXBPJJujJ3s8vPfzI/w=")
                .add(vivoValoriza, "sha256/n4hPh1++cZ1/HhBEXgVLb4cMasXrpcGdfflLGDMr8hI=")
                //-------------------------------------------------------------------
                //certificados para *.custhelp.com
                .add(grupoTelefonica, "sha256/16QJHtTSQmZ0C9drdFH4PzBsUv0gmNzrb90Jb+fTPpM=")
                .add(grupoTelefonica, "sha256/5kJvNEMw0KjrCAu7eXY5HZdvyCS13BbA0VJG1RSP91w=")
                .add(grupoTelefonica, "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=")
                .add(grupoTelefonica, "sha256/n4hPh1++cZ1/HhBEXgVLb4cMasXrpcGdfflLGDMr8hI=")
                .build();
        // In OkHttp a timeout of 0 means no limit, so connect, read and write never time out here.
        // The ReactCookieJarContainer lets React Native's networking code supply the cookie
        // handling for this client.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .cookieJar(new ReactCookieJarContainer())
                .certificatePinner(certificatePinner);
        // Adjusts the builder in place, so it must run before build(); settings added after
        // build() would not reach the returned client.
        OkHttpClientProvider.enableTls12OnPreLollipop(client);
        // The returned client carries the pinner, timeouts and cookie jar configured above.
        return client.build();
    }
}
