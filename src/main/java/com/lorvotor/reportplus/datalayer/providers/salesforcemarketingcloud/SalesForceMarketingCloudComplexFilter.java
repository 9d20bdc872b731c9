/*
 * Represents two filters joined by a logical operator. It writes them as one nested
 * ComplexFilterPart element: the left filter under LeftOperand, then the operator, then the right
 * filter under RightOperand.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.SalesForceMarketingCloudXmlBuilder;

class SalesForceMarketingCloudComplexFilter extends SalesForceMarketingCloudFilter {
	
	private SalesForceMarketingCloudFilter _leftOperand;
	private SalesForceMarketingCloudFilter _rightOperand;
	private String _logicalOperator;
	
	public SalesForceMarketingCloudComplexFilter(SalesForceMarketingCloudFilter leftFilter, SalesForceMarketingCloudFilter rightFilter) {
		_leftOperand = leftFilter;
		_rightOperand = rightFilter;
		// The operator is always AND, and no member shown here changes it.
		_logicalOperator = "AND";
	}

	@Override
	public void buildXml(SalesForceMarketingCloudXmlBuilder builder, String rootName) {

		builder.openNode(
			rootName, 
			"xsi:type=\"ns1:ComplexFilterPart\" xmlns:ns1=\"http://exacttarget.com/wsdl/partnerAPI\""
		);
		
		_leftOperand.buildXml(builder, "LeftOperand");
		builder.openNode("LogicalOperator").addContent(_logicalOperator).closeNode("LogicalOperator");
		_rightOperand.buildXml(builder, "RightOperand");
		
		builder.closeNode(rootName);
		
	}

}
