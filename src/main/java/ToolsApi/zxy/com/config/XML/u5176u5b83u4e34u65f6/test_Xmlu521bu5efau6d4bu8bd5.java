/*
 * Builds a sample envelope with header, fault and indexed elements through the creation class and
 * prints the XML it produces.
 */
package ToolsApi.zxy.com.config.XML.u5176u5b83u4e34u65f6;

class test_Xmlu521bu5efau6d4bu8bd5 {
    public static void main(String[] args) {
        try {
            Xmlu4e0du5c01u88c5u521bu5efa obj = new Xmlu4e0du5c01u88c5u521bu5efa();//创建一个多极xml操作对象

            // Declares the soap prefix on the root; the prefix is only text in the names, so this
            // attribute is what makes the output valid namespaced XML.
            obj.addAttr("","xmlns:soap","http://schemas.xmlsoap.org/soap/envelope/");//空路径即根节点
            obj.addAttr("soap:Header/in:system","xmlns:in","http://www.molss.gov.cn/");
            obj.addNode("soap:Header/in:system", "insystemvalues");

            obj.addAttr("soap:Header/result","sessionid","1223234");
            obj.addAttr("soap:Header/in:system/para","usr","scott");//默认找第一个，如果没有建第一个
            // Only one para exists at this point, so a second empty para is appended and pwd goes
            // on it, while usr stays on the first.
            obj.addAttr("soap:Header/in:system/para[2]","pwd","triger");//同名节点不足两个时自动补齐

            obj.addNode("soap:Body/soap:Fault/faultcode", "1500000");
            obj.addAttr("soap:Body/soap:Fault/faultstring/error","msg","测试错误信息");

            System.out.println( obj.getXmlString() );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
